package free.unblock.proxy.robot;

/**
 * Variable ids of the binding layouts, as the bindings use them.
 */
public class BR {
    public static final int _all = 0;
    public static final int premium = 1;
    public static final int viewModel = 2;
}
