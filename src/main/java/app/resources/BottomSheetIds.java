package app.resources;

/**
 * View ids read by the bottom sheets, read through the class name. Each field takes the value of
 * the R field of the same name.
 */
public abstract class BottomSheetIds {
}
