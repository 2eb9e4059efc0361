/*
 * A read-only record of one skin list entry. It has only getters, so its fields are never set from
 * within this class.
 */
package fenvaro.music.player.skin.net;

/** One skin of the skin list: its id, shown name, file name and the address its file comes from. */
public class MySkinEntity {
    private long id;
    private String name;
    private String skinName;
    private String url;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSkinName() {
        return skinName;
    }

    public String getUrl() {
        return url;
    }
}
