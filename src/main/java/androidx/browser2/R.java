package androidx.browser2;

public final class R {

  private R() {}

  public static final class color {

    public static int ic_bg = 0x7f030013;

    private color() {}
  }

  public static final class drawable {

    public static int adam1 = 0x7f050000;

    public static int adam2 = 0x7f050001;

    public static int adam3 = 0x7f050002;

    public static int alyasa1 = 0x7f050006;

    public static int alyasa2 = 0x7f050007;

    public static int alyasa3 = 0x7f050008;

    public static int ayyub1 = 0x7f050009;

    public static int ayyub2 = 0x7f05000a;

    public static int ayyub3 = 0x7f05000b;

    public static int cover = 0x7f05001f;

    public static int dawud1 = 0x7f050020;

    public static int dawud2 = 0x7f050021;

    public static int dawud3 = 0x7f050022;

    public static int dhulkifl1 = 0x7f050023;

    public static int dhulkifl2 = 0x7f050024;

    public static int dhulkifl3 = 0x7f050025;

    public static int harun1 = 0x7f050028;

    public static int harun2 = 0x7f050029;

    public static int harun3 = 0x7f05002a;

    public static int hud1 = 0x7f05002b;

    public static int hud2 = 0x7f05002c;

    public static int hud3 = 0x7f05002d;

    public static int ib1 = 0x7f05002e;

    public static int ib2 = 0x7f05002f;

    public static int ib3 = 0x7f050030;

    public static int ic_launcher_fg = 0x7f050037;

    public static int ic_notif = 0x7f050038;

    public static int idris1 = 0x7f050039;

    public static int idris2 = 0x7f05003a;

    public static int idris3 = 0x7f05003b;

    public static int ilyas1 = 0x7f05003c;

    public static int ilyas2 = 0x7f05003d;

    public static int ilyas3 = 0x7f05003e;

    public static int isa1 = 0x7f05003f;

    public static int isa2 = 0x7f050040;

    public static int isa3 = 0x7f050041;

    public static int ishaq1 = 0x7f050042;

    public static int ishaq2 = 0x7f050043;

    public static int ishaq3 = 0x7f050044;

    public static int ismail1 = 0x7f050045;

    public static int ismail2 = 0x7f050046;

    public static int ismail3 = 0x7f050047;

    public static int lut1 = 0x7f050048;

    public static int lut2 = 0x7f050049;

    public static int lut3 = 0x7f05004a;

    public static int maker_photo = 0x7f05004b;

    public static int muhammad1 = 0x7f050098;

    public static int muhammad2 = 0x7f050099;

    public static int muhammad3 = 0x7f05009a;

    public static int musa1 = 0x7f05009b;

    public static int musa2 = 0x7f05009c;

    public static int musa3 = 0x7f05009d;

    public static int nuh1 = 0x7f0500ab;

    public static int nuh2 = 0x7f0500ac;

    public static int nuh3 = 0x7f0500ad;

    public static int orn_lantern = 0x7f0500b0;

    public static int orn_star_cream = 0x7f0500b1;

    public static int orn_star_d = 0x7f0500b2;

    public static int orn_star_gold = 0x7f0500b3;

    public static int orn_star_green = 0x7f0500b4;

    public static int orn_wm_cream = 0x7f0500b5;

    public static int orn_wm_d = 0x7f0500b6;

    public static int orn_wm_gold = 0x7f0500b7;

    public static int orn_wm_green = 0x7f0500b8;

    public static int orn_wm_mosque = 0x7f0500b9;

    public static int salih1 = 0x7f0500ba;

    public static int salih2 = 0x7f0500bb;

    public static int salih3 = 0x7f0500bc;

    public static int shuaib1 = 0x7f0500bd;

    public static int shuaib2 = 0x7f0500be;

    public static int shuaib3 = 0x7f0500bf;

    public static int sulaiman1 = 0x7f0500c0;

    public static int sulaiman2 = 0x7f0500c1;

    public static int sulaiman3 = 0x7f0500c2;

    public static int w_border_cream = 0x7f0500c3;

    public static int w_border_gold = 0x7f0500c4;

    public static int w_border_green = 0x7f0500c5;

    public static int widget_bg = 0x7f0500c6;

    public static int widget_bg_cream = 0x7f0500c7;

    public static int widget_bg_dark = 0x7f0500c8;

    public static int widget_bg_jumuah = 0x7f0500c9;

    public static int widget_bg_night = 0x7f0500ca;

    public static int yahya1 = 0x7f0500cb;

    public static int yahya2 = 0x7f0500cc;

    public static int yahya3 = 0x7f0500cd;

    public static int yaqub1 = 0x7f0500ce;

    public static int yaqub2 = 0x7f0500cf;

    public static int yaqub3 = 0x7f0500d0;

    public static int yunus1 = 0x7f0500d1;

    public static int yunus2 = 0x7f0500d2;

    public static int yunus3 = 0x7f0500d3;

    public static int yusuf1 = 0x7f0500d4;

    public static int yusuf2 = 0x7f0500d5;

    public static int yusuf3 = 0x7f0500d6;

    public static int zakariyya1 = 0x7f0500d7;

    public static int zakariyya2 = 0x7f0500d8;

    public static int zakariyya3 = 0x7f0500d9;

    private drawable() {}
  }

  public static final class font {

    public static int amiri_quran = 0x7f060000;

    public static int amiri_regular = 0x7f060001;

    public static int noto_naskh = 0x7f060002;

    public static int scheherazade_new = 0x7f060003;

    private font() {}
  }

  public static final class id {

    public static int o_bl = 0x7f070050;

    public static int o_br = 0x7f070051;

    public static int o_tl = 0x7f070052;

    public static int o_tr = 0x7f070053;

    public static int w_border = 0x7f070075;

    public static int w_content = 0x7f070076;

    public static int w_count = 0x7f070077;

    public static int w_dhikr = 0x7f070078;

    public static int w_hero = 0x7f070079;

    public static int w_label = 0x7f07007a;

    public static int w_lan_l = 0x7f07007b;

    public static int w_lan_r = 0x7f07007c;

    public static int w_name = 0x7f07007d;

    public static int w_wm = 0x7f07007e;

    public static int widget_root = 0x7f070080;

    public static int ws_root = 0x7f070082;

    public static int ws_text = 0x7f070083;

    private id() {}
  }

  public static final class layout {

    public static int widget_prayer = 0x7f09001e;

    public static int widget_simple = 0x7f09001f;

    private layout() {}
  }

  public static final class mipmap {

    public static int ic_launcher = 0x7f0a0000;

    private mipmap() {}
  }

  public static final class raw {

    public static int athan_user1 = 0x7f0b0000;

    public static int athan_user2 = 0x7f0b0001;

    public static int athan_user3 = 0x7f0b0002;

    public static int athan_user4 = 0x7f0b0003;

    public static int salawat_ayah = 0x7f0b0005;

    public static int salawat_nasheed = 0x7f0b0006;

    public static int salawat_nasheed2 = 0x7f0b0007;

    public static int salawat_short = 0x7f0b0008;

    private raw() {}
  }

  public static final class string {

    public static int admob_app_id = 0x7f0c0000;

    public static int app_name = 0x7f0c0002;

    public static int gcm_defaultSenderId = 0x7f0c0042;

    public static int google_api_key = 0x7f0c0043;

    public static int google_app_id = 0x7f0c0044;

    public static int google_crash_reporting_api_key = 0x7f0c0045;

    public static int google_storage_bucket = 0x7f0c0046;

    public static int project_id = 0x7f0c0098;

    private string() {}
  }

  public static final class style {

    public static int Theme_Falah = 0x7f0d000f;

    private style() {}
  }

  public static final class xml {

    public static int network_security_config = 0x7f0f0003;

    public static int prayer_widget_info = 0x7f0f0004;

    private xml() {}
  }
}
