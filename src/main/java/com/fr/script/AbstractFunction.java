/*
 * Base of the formula functions: the Calculator that calls a function hands itself over first.
 */
package com.fr.script;

import com.fr.stable.script.Function;

public abstract class AbstractFunction implements Function {

    private Calculator calculator;

    public Calculator getCalculator() {
        return calculator;
    }

    public void setCalculator(Calculator calculator) {
        this.calculator = calculator;
    }
}
