/*
 * Declares an abstract BroadcastReceiver subclass that adds no members.
 */
package app.player;

import android.content.BroadcastReceiver;

public abstract class MusicReceiverBase extends BroadcastReceiver {

}
