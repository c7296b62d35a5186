package com.qy.kktv.home.d;

/** An entry of the user centre's settings grid. */
public class SetModel {
    private final String name;
    private final int icon;

    public SetModel(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
