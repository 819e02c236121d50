// Stand-in for RadarView (stubs/): a small working replacement with only the members this app calls.
package rorbin.q.radarview;

import java.util.ArrayList;
import java.util.List;

/** One data set of a radar chart: a value per vertex, a colour, and whether values show as integers. */
public class RadarData {
    private List<Float> value;
    private int color = 0xff42a5f5;
    private boolean showInt;

    public RadarData(List<Float> value) {
        setValue(value);
    }

    public List<Float> getValue() {
        return value;
    }

    public void setValue(List<Float> value) {
        this.value = value == null ? new ArrayList<Float>() : new ArrayList<>(value);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isShowInt() {
        return showInt;
    }

    public RadarData setShowInt(boolean showInt) {
        this.showInt = showInt;
        return this;
    }
}
