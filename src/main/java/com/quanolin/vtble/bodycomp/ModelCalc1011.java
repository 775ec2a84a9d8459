package com.quanolin.vtble.bodycomp;

/**
 * Calculator for model code 1011 (BodyCalculator.createForType). The tree holds no formulas for this
 * model, so it computes what BodyCalculator itself does: BMI, the reference ranges and the error
 * codes, with every body-composition figure left unset.
 */
public class ModelCalc1011 extends BodyCalculator {
    protected static ModelCalc1011 instance1011;

    public static ModelCalc1011 getInstance() {
        // Created on the first call and reused after that. Each model has its own static field, so
        // instances never mix.
        if (instance1011 == null) {
            instance1011 = new ModelCalc1011();
        }
        return instance1011;
    }
}
