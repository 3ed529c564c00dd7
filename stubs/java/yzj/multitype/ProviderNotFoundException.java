// Stand-in for the multitype library's yzj.multitype.ProviderNotFoundException (not served by any
// registry): thrown when no binder is registered for an item's class.
package yzj.multitype;

import androidx.annotation.NonNull;

public class ProviderNotFoundException extends RuntimeException {

    public ProviderNotFoundException(@NonNull Class<?> clazz) {
        super("No provider registered for " + clazz.getName());
    }
}
