/*
 * Holds one playback source for the source-switching list: plugin id, display name, the source's
 * index in the plugin's stream lists, a numeric level, and whether it is the current stream.
 */
package app.settings.menu;

/**
 * 切换源 弹窗Item
 */
public class StreamItem {
    public String id;
    public String name;
    public int index;
    public int level;
    public boolean selected;

    public StreamItem(String id, String name, int index, int level, boolean selected) {
        this.id = id;
        this.name = name;
        this.index = index;
        this.level = level;
        this.selected = selected;
    }

    public int getIndex() {
        return index;
    }

    public int getLevel() {
        return level;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }
}
