package com.zallador.talsec.security;

public final class BuildConfig {
   public static final Integer EMULATOR_STATE = null;
   public static final Integer TAMPER_STATE = null;
   public static final Integer UNUSED_INT_8 = null;
   public static final Integer VPN_STATE = null;
   public static final Integer INSTALL_SOURCE_STATE = null;
   public static final Integer KEYGUARD_STATE = null;
   public static final Integer ADB_STATE = null;
   public static final Integer DEVICE_BINDING_STATE = null;
   public static final Integer UNUSED_INT_2 = null;
   public static final Integer DEBUGGER_STATE = null;
   public static final boolean DEBUG = false;
   public static final String APPLICATION_ID = "com.zallador.talsec_security";
   public static final String BUILD_TYPE = "release";
   public static final String FLAVOR = "basic";
   public static final boolean ENABLED = true;
   public static final int MODE_ONE = 1;
   public static final int MODE_TWO = 2;
   public static final int MODE_NONE = 0;
   public static final int MODE_THREE = 3;
   public static final boolean TESTING = false;
   public static final boolean ANALYTICS = false;
   public static final String FRAMEWORK = "Flutter";
   public static final String VERSION_NAME = "9.6.0";
   public static final String nullValue = "null";
}
