package com.albevo.vesta.guide;

/**
 * One food group of the cooking guide: its key, its label and the drawables shown for it
 * (image normally, selectedImage while it is the chosen one).
 */
public class Meattype {

    private Guide guide;
    private String name;
    private int image;
    private int selectedImage;

    public Meattype(Guide guide, String name, int image, int selectedImage) {
        this.guide = guide;
        this.name = name;
        this.image = image;
        this.selectedImage = selectedImage;
    }

    public Guide getGuide() {
        return guide;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    public int getSelectedImage() {
        return selectedImage;
    }
}
