package com.albevo.vesta.guide;

/**
 * The cooking guide's food groups. Each constant's name is the key in the first column of the
 * guide data file (res/raw/values.csv).
 */
public enum Guide {
    BEEF,
    PORK,
    POULTRY,
    EGGS,
    SEAFOOD,
    LAMB,
    VEGETABLES,
    GRAINPASTA,
    DESSERTS,
    SAUCES,
    INFUSIONS
}
