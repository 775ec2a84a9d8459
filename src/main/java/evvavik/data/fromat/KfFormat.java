package evvavik.data.fromat;

/**
 * A body composition reading of a KF scale, as SaveResult.KbData stores it: the same values, in
 * the same units, as VscaleFormat gives for the KB scales.
 */
public class KfFormat {
    private int weight;
    private int bmi;
    private int fat;
    private int visfat;
    private int bone;
    private int water;
    private int muscle;
    private int bmr;

    public int getWeight() {
        return weight;
    }

    public int getBmi() {
        return bmi;
    }

    public int getFat() {
        return fat;
    }

    public int getVisfat() {
        return visfat;
    }

    public int getBone() {
        return bone;
    }

    public int getWater() {
        return water;
    }

    public int getMuscle() {
        return muscle;
    }

    public int getBmr() {
        return bmr;
    }
}
