package app.holder2;

import app.model.Model;

/**
 * Mutable holder for one Model; target stays null until assigned.
 */
public final class ModelHolder {
    public Model target;
}
