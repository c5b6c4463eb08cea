package com.zenrito.androidapp.Files;

import android.graphics.Color;

import java.util.Random;

/**
 * Picks a random colour: any hue, with the saturation and the luminosity asked for.
 */
public class RandomColor {

    /** RANDOM: any saturation from grey to full colour. */
    public enum SaturationType { RANDOM }

    /** DARK: a low brightness, so white text on the colour stays readable. */
    public enum Luminosity { DARK }

    private final Random random = new Random();

    public int randomColor(SaturationType saturationType, Luminosity luminosity) {
        float hue = random.nextFloat() * 360f;
        float saturation = random.nextFloat();
        float brightness = 0.25f + random.nextFloat() * 0.25f;
        return Color.HSVToColor(new float[]{hue, saturation, brightness});
    }
}
