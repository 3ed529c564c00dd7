// Stand-in for the multitype library's yzj.multitype.TypeMapper (not served by any registry):
// maps a list item to the class its binder is registered for, and to the data that binder gets.
package yzj.multitype;

import androidx.annotation.NonNull;

public interface TypeMapper {

    @NonNull
    Class mapClass(@NonNull Object item);

    @NonNull
    Object mapItem(@NonNull Object item);
}
