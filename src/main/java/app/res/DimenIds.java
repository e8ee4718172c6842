package app.res;

/**
 * The app's dimen resource ids, read through the class name. Each field takes the value of the R field
 * of the same name.
 */
public abstract class DimenIds {
}
