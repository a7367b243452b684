package app.player;

import android.util.Log;

import com.dorsarex.doorplayer.activity.MainActivity;
import com.dorsarex.doorplayer.activity.mediaPlayer.MusicService;

import f.f.a.a.g1.d0;
import f.f.a.a.i1.h_2;
import f.f.a.a.n0;
import f.f.a.a.p0;
import f.f.a.a.q0;
import f.f.a.a.x0;
import f.f.a.a.z;

/**
 * Only the boolean/int state callback has its own logic; every other callback forwards to q0
 * unchanged.
 */
public class PlayerEventListener implements p0.b {
    private final MusicService.PlayerBinder owner;

    public PlayerEventListener(MusicService.PlayerBinder owner) {
        this.owner = owner;
    }

    @Override
    @Deprecated
    public void a() {
        q0.b(this);
    }

    @Override
    public void a(int i) {
        q0.a(this, i);
    }

    @Override
    public void a(d0 trackGroups, h_2 trackSelections) {
        q0.a(this, trackGroups, trackSelections);
    }

    @Override
    public void a(n0 error) {
        q0.a(this, error);
    }

    @Override
    public void a(x0 timeline, int reason) {
        q0.a(this, timeline, reason);
    }

    @Override
    public void a(z playbackParameters) {
        q0.a(this, playbackParameters);
    }

    @Override
    public void a(boolean flag) {
        q0.b(this, flag);
    }

    @Override
    public void a(boolean playWhenReady, int state) {
        // 3: ready, 4: ended
        if (state == 3) {
            // Refreshes the foreground notification each time playback becomes ready.
            owner.service.updateForegroundNotification();
        } else if (state == 4) {
            Log.d("tag123", "nextfinished");
            MusicService service = owner.service;
            // The local/net flags read at this moment decide how playback is dispatched. States
            // other than 3 and 4 are ignored.
            MusicService.dispatchPlayback(
                    service,
                    MainActivity.playingLocalMusic,
                    MainActivity.playingNetMusic,
                    service,
                    true
            );
        }
    }

    @Override
    public void b() {
        q0.a(this);
    }

    @Override
    public void b(int i) {
        q0.b(this, i);
    }

    @Override
    public void b(boolean flag) {
        q0.c(this, flag);
    }

    @Override
    public void c(int i) {
        q0.c(this, i);
    }

    @Override
    public void c(boolean flag) {
        q0.a(this, flag);
    }
}
