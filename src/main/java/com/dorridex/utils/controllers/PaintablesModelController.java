/*
 * Declares the setter through which a controller receives its PaintablesModel.
 */
package com.dorridex.utils.controllers;

import com.dorridex.utils.graphics.PaintablesModel;

public interface PaintablesModelController {
    public void setPaintablesModel(PaintablesModel paintables);
}
