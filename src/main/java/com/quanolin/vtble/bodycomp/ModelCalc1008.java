package com.quanolin.vtble.bodycomp;

/**
 * Calculator for model code 1008 (BodyCalculator.createForType). The tree holds no formulas for this
 * model, so it computes what BodyCalculator itself does: BMI, the reference ranges and the error
 * codes, with every body-composition figure left unset.
 */
public class ModelCalc1008 extends BodyCalculator {
    protected static ModelCalc1008 instance1008;

    public static ModelCalc1008 getInstance() {
        // Created on the first call and reused after that. Each model has its own static field, so
        // instances never mix.
        if (instance1008 == null) {
            instance1008 = new ModelCalc1008();
        }
        return instance1008;
    }
}
