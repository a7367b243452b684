/*
 * Stand-in for LitePal's org.litepal.crud.LitePalSupport, not the real library: a model class
 * extends it and save() inserts the object as a row of its class's table (see org.litepal.LitePal).
 */
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {

    public boolean save() {
        return LitePal.insert(this);
    }
}
