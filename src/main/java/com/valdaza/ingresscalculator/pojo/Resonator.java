/*
 * Pairs a resonator level, starting at 0, with its bitmap, which the constructor decodes from the
 * lvl0 drawable. The setters change each value on its own, so the caller keeps image and level in
 * step.
 */
package com.valdaza.ingresscalculator.pojo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valdaza.ingresscalculator.R;

public class Resonator {
    int lvl = 0;
    Bitmap image;

    public Resonator(Context ctx) {
        image = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.lvl0);
    }

    public int getLvl() {
        return lvl;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;

    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;

    }
}
