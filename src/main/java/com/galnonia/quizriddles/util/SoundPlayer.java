/*
 * Keeps one SoundPool and a map from event name to loaded sound id, both static and guarded by the
 * class lock. init builds the pool only once. play calls init first, so the sounds load on demand.
 * release frees the pool and empties the map, so the next play loads everything again.
 */
package com.galnonia.quizriddles.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.galnonia.quizriddles.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the short sound of an event: "TAP", "CORRECT", "WRONG", "LEVEL_WIN" or "LEVEL_LOST".
 * init loads them, release frees them; an event played before init loads them first.
 */
public class SoundPlayer {
    private static SoundPool soundPool;
    private static final Map<String, Integer> sounds = new HashMap<>();

    public static synchronized void init(Context context) {
        if (soundPool != null) {
            return;
        }
        // At most two sounds play at once; a third stops the lowest-priority stream.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(2)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        Context app = context.getApplicationContext();
        // load is asynchronous, so a play right after the first init may stay silent until the
        // sound has loaded.
        sounds.put("TAP", soundPool.load(app, R.raw.tap, 1));
        sounds.put("CORRECT", soundPool.load(app, R.raw.correct, 1));
        sounds.put("WRONG", soundPool.load(app, R.raw.wrong, 1));
        sounds.put("LEVEL_WIN", soundPool.load(app, R.raw.level_win, 1));
        sounds.put("LEVEL_LOST", soundPool.load(app, R.raw.level_lost, 1));
    }

    public static synchronized void play(Context context, String event) {
        init(context);
        Integer soundId = sounds.get(event);
        // An unknown event name finds no id and plays nothing.
        if (soundId != null) {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }

    public static synchronized void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        sounds.clear();
    }
}
