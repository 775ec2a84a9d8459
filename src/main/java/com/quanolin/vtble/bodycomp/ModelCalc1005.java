package com.quanolin.vtble.bodycomp;

/**
 * Calculator for model code 1005 (BodyCalculator.createForType). The tree holds no formulas for this
 * model, so it computes what BodyCalculator itself does: BMI, the reference ranges and the error
 * codes, with every body-composition figure left unset.
 */
public class ModelCalc1005 extends BodyCalculator {
    protected static ModelCalc1005 instance1005;

    public static ModelCalc1005 getInstance() {
        // Created on the first call and reused after that. Each model has its own static field, so
        // instances never mix.
        if (instance1005 == null) {
            instance1005 = new ModelCalc1005();
        }
        return instance1005;
    }
}
