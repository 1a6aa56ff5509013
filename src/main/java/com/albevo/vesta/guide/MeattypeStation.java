/*
 * Supplies the fixed list of food categories for the guide package, each pairing a Guide constant
 * with a localized label and a drawable. get creates the holder, and getMeattypes builds a new
 * list on every call, choosing between two variants by PolicyManualActivity.isZh. The Chinese
 * variant leaves out the infusions entry that the other variant ends with.
 */
package com.albevo.vesta.guide;

import android.content.Context;

import com.albevo.vesta.R;
import com.albevo.vesta.user.PolicyManualActivity;

import java.util.Arrays;
import java.util.List;

public class MeattypeStation {

    private MeattypeStation() {
    }

    /**
     * Returns a new instance on each call; nothing is cached, and the object holds no state, so
     * callers may keep or discard it freely.
     */
    public static MeattypeStation get() {
        return new MeattypeStation();
    }

    /**
     * Labels come from context.getString at call time, so they follow the resource configuration
     * of the context passed in; both drawable arguments of every entry are the same resource.
     */
    public List<Meattype> getMeattypes(Context context){
        if(PolicyManualActivity.isZh(context)) {
            // This branch has ten entries against eleven below; Arrays.asList returns a fixed-size
            // list, so add or remove on the result throws UnsupportedOperationException.
            return Arrays.asList(
                    new Meattype(Guide.BEEF, context.getString(R.string.Beef), R.drawable.beef, R.drawable.beef),
                    new Meattype(Guide.PORK, context.getString(R.string.Pork), R.drawable.pork, R.drawable.pork),
                    new Meattype(Guide.POULTRY, context.getString(R.string.Poultry), R.drawable.poultry, R.drawable.poultry),
                    new Meattype(Guide.EGGS, context.getString(R.string.Eggs), R.drawable.eggs, R.drawable.eggs),
                    new Meattype(Guide.SEAFOOD, context.getString(R.string.Seafood), R.drawable.seafood, R.drawable.seafood),
                    new Meattype(Guide.LAMB, context.getString(R.string.Lamb), R.drawable.lamb, R.drawable.lamb),
                    new Meattype(Guide.VEGETABLES, context.getString(R.string.Vegetables), R.drawable.vegatable, R.drawable.vegatable),
                    new Meattype(Guide.GRAINPASTA, context.getString(R.string.Grains), R.drawable.grains, R.drawable.grains),
                    new Meattype(Guide.DESSERTS, context.getString(R.string.Desserts), R.drawable.dessert, R.drawable.dessert),
                    new Meattype(Guide.SAUCES, context.getString(R.string.Sauces), R.drawable.sauces, R.drawable.sauces)
            );
        }else{
            // Positions 0 to 9 hold the same categories in the same order as the Chinese list, and
            // position 10, INFUSIONS, exists only here.
            return Arrays.asList(
                    new Meattype(Guide.BEEF, context.getString(R.string.Beef), R.drawable.beef, R.drawable.beef),
                    new Meattype(Guide.PORK, context.getString(R.string.Pork), R.drawable.pork, R.drawable.pork),
                    new Meattype(Guide.POULTRY, context.getString(R.string.Poultry), R.drawable.poultry, R.drawable.poultry),
                    new Meattype(Guide.EGGS, context.getString(R.string.Eggs), R.drawable.eggs, R.drawable.eggs),
                    new Meattype(Guide.SEAFOOD, context.getString(R.string.Seafood), R.drawable.seafood, R.drawable.seafood),
                    new Meattype(Guide.LAMB, context.getString(R.string.Lamb), R.drawable.lamb, R.drawable.lamb),
                    new Meattype(Guide.VEGETABLES, context.getString(R.string.Vegetables), R.drawable.vegatable, R.drawable.vegatable),
                    new Meattype(Guide.GRAINPASTA, context.getString(R.string.Grains), R.drawable.grains, R.drawable.grains),
                    new Meattype(Guide.DESSERTS, context.getString(R.string.Desserts), R.drawable.dessert, R.drawable.dessert),
                    new Meattype(Guide.SAUCES, context.getString(R.string.Sauces), R.drawable.sauces, R.drawable.sauces),
                    new Meattype(Guide.INFUSIONS, context.getString(R.string.Infusions), R.drawable.infusions, R.drawable.infusions)
            );
        }
    }
}
