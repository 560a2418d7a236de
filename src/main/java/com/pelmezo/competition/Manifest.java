package com.pelmezo.competition;

public final class Manifest { 
    public static final class permission { 
        /**
         * Custom permission name built from the app package; JPush messaging is guarded by it.
         */
        public static final String JPUSH_MESSAGE="com.pelmezo.competition.permission.JPUSH_MESSAGE"; 
    } 
}
