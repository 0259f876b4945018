package androidx.browser;

public final class R {
  public static final class dimen {
    public static int browser_actions_context_menu_max_width = 2130968576;
    public static int browser_actions_context_menu_min_padding = 2130968577;
  }
}
