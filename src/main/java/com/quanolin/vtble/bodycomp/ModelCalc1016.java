package com.quanolin.vtble.bodycomp;

/**
 * Calculator for model code 1016 (BodyCalculator.createForType). The tree holds no formulas for this
 * model, so it computes what BodyCalculator itself does: BMI, the reference ranges and the error
 * codes, with every body-composition figure left unset.
 */
public class ModelCalc1016 extends BodyCalculator {
    protected static ModelCalc1016 instance1016;

    public static ModelCalc1016 getInstance() {
        // Created on the first call and reused after that. Each model has its own static field, so
        // instances never mix.
        if (instance1016 == null) {
            instance1016 = new ModelCalc1016();
        }
        return instance1016;
    }
}
