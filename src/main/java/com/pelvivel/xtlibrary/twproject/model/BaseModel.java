/*
 * Empty base type that BasePresenter uses as the upper bound for its model type.
 */
package com.pelvivel.xtlibrary.twproject.model;

public class BaseModel {
}
