package com.quanolin.vtble.bodycomp;

/**
 * Calculator for model code 1003 (BodyCalculator.createForType). The tree holds no formulas for this
 * model, so it computes what BodyCalculator itself does: BMI, the reference ranges and the error
 * codes, with every body-composition figure left unset.
 */
public class ModelCalc1003 extends BodyCalculator {
    protected static ModelCalc1003 instance1003;

    public static ModelCalc1003 getInstance() {
        // Created on the first call and reused after that. Each model has its own static field, so
        // instances never mix.
        if (instance1003 == null) {
            instance1003 = new ModelCalc1003();
        }
        return instance1003;
    }
}
