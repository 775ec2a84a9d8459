package com.quanolin.vtble.bodycomp;

/**
 * Calculator for model code 1017 (BodyCalculator.createForType). The tree holds no formulas for this
 * model, so it computes what BodyCalculator itself does: BMI, the reference ranges and the error
 * codes, with every body-composition figure left unset.
 */
public class ModelCalc1017 extends BodyCalculator {
    protected static ModelCalc1017 instance1017;

    public static ModelCalc1017 getInstance() {
        // Created on the first call and reused after that. Each model has its own static field, so
        // instances never mix.
        if (instance1017 == null) {
            instance1017 = new ModelCalc1017();
        }
        return instance1017;
    }
}
