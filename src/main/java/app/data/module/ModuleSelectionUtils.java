/*
 * Decides whether a discover-module list needs saving by comparing it with the saved list through
 * List.equals.
 */
package app.data.module;

import java.util.List;

/**
 * Module check for the discover modules: a list is saved only when it differs from the saved one.
 */
public class ModuleSelectionUtils {

    private static ModuleSelectionUtils instance;

    public static synchronized ModuleSelectionUtils getInstance() {
        if (instance == null) {
            instance = new ModuleSelectionUtils();
        }
        return instance;
    }

    /**
     * True when the list differs from the saved one; no saved list counts as different.
     */
    public boolean checkModules(List<?> list, List<?> saved) {
        // List.equals compares the lists element by element in order. So the same modules in
        // another order count as changed, and a null list against a saved one is different too.
        return saved == null || !saved.equals(list);
    }
}
