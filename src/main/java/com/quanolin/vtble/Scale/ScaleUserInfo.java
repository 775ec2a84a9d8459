package com.quanolin.vtble.Scale;

/**
 * The user a scale reading belongs to: height in centimetres, age in years (0.25 is three months)
 * and the gender code the calculators read (0 and 2 count as female, 4 and 5 are babies).
 */
public class ScaleUserInfo {
    private double height;
    private double age;
    private int gender;

    /**
     * Nothing is checked here: a zero or negative height, or an unknown gender code, is stored as
     * given.
     */
    public ScaleUserInfo(double height, double age, int gender) {
        this.height = height;
        this.age = age;
        this.gender = gender;
    }

    public double getHeight() {
        return height;
    }

    public double getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }
}
