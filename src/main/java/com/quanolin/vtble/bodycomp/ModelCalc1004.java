package com.quanolin.vtble.bodycomp;

/**
 * Calculator for model code 1004 (BodyCalculator.createForType). The tree holds no formulas for this
 * model, so it computes what BodyCalculator itself does: BMI, the reference ranges and the error
 * codes, with every body-composition figure left unset.
 */
public class ModelCalc1004 extends BodyCalculator {
    protected static ModelCalc1004 instance1004;

    public static ModelCalc1004 getInstance() {
        // Created on the first call and reused after that. Each model has its own static field, so
        // instances never mix.
        if (instance1004 == null) {
            instance1004 = new ModelCalc1004();
        }
        return instance1004;
    }
}
