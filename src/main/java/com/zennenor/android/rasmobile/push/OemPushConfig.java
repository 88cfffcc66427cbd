/*
 * Maps an OEM id to the app package name and push server host used for push registration, with
 * port 8211 for every OEM, and wraps these lookups in PushTarget objects. A PushTarget looks the
 * values up on every call from its stored id. CustomPushTarget lets a non-empty server string
 * override the looked-up host. Ids without a case get "" for both the package name and the host.
 */
package com.zennenor.android.rasmobile.push;

import com.zennenor.android.rasmobile.OemId;

/**
 * - 푸시 관련 정보들 정보
 * - 서버 주소
 * - 포트
 * - 앱 패키지명
 * - OEM 추가시 이 클래스에서 OEM에 대한 푸시 서버 주소, 패키지명을 입력한다.
 */

public final class OemPushConfig {

    /**
     * Every OEM id listed has its own package name; an id without a case yields "".
     */
    private static String getPackageName(OemId oemId) {
        switch (oemId) {
            case OEM_ID_IDIS:
                return "com.example.app01";

            case OEM_ID_IDIS_KOREA:
                return "com.example.app02";

            case OEM_ID_SECURIX:
                return "com.example.app03";

            case OEM_ID_REVO:
                return "com.example.app04";

            case OEM_ID_SYSCOM:
                return "com.example.app05";

            case OEM_ID_S1:
                return "com.example.app06";

            case OEM_ID_KT:
                return "com.example.app07";

            case OEM_ID_HDPRO:
                return "com.example.app08";

            case OEM_ID_PACOM:
                return "com.example.app09";

            case OEM_ID_COSTAR:
                return "com.example.app10";

            case OEM_ID_SCSKT:
                return "com.example.app11";

            case OEM_ID_SKYREX:
                return "com.example.app12";

            case OEM_ID_GLNT_A:
                return "com.example.app13";

            case OEM_ID_IRAS_KOREA:
                return "com.example.app14";

            default:
                return "";
        }
    }


    /**
     * Several OEM ids share the same host, so a host is not unique to one OEM. Unlisted ids yield
     * "".
     */
    private static String getServerHost(OemId oemId) {
        switch (oemId) {
            case OEM_ID_IDIS:
                return "push.alpha.example";

            case OEM_ID_IDIS_KOREA:
                return "push.beta.example";

            case OEM_ID_SECURIX:
                return "push.gamma.example";

            case OEM_ID_REVO:
                return "push.delta.example";

            case OEM_ID_SYSCOM:
                return "203.0.113.25";

            case OEM_ID_S1:
                return "push.epsilon.example";

            case OEM_ID_KT:
                return "push.zeta.example";

            case OEM_ID_HDPRO:
                return "push.eta.example";

            case OEM_ID_PACOM:
                return "push.theta.example";

            case OEM_ID_COSTAR:
                return "push.iota.example";

            case OEM_ID_SCSKT:
                return "push.beta.example";

            case OEM_ID_SKYREX:
                return "push.beta.example";

            case OEM_ID_GLNT_A:
                return "push.kappa.example";

            case OEM_ID_IRAS_KOREA:
                return "push.beta.example";

            default:
                return "";
        }
    }


    /**
     * The id is ignored, so all targets use the same port.
     */
    private static int getPort(OemId oemId) {
        return 8211;
    }


    /**
     * Holds only the OEM id; the package name, server and port are recomputed from it on each
     * getter call.
     */
    public static class PushTarget {
        private OemId oem = OemId.UNKNOWN;

        /**
         * A null id is stored as given. The package and server lookups switch on it and then throw
         * NullPointerException.
         */
        public PushTarget(OemId oemId) {
            this.oem = oemId;
        }


        public String getPackageName() {
            return OemPushConfig.getPackageName(getOem());
        }


        public OemId getOem() {
            return oem;
        }


        public String getServer() {
            return OemPushConfig.getServerHost(getOem());
        }


        public int getPort() {
            return OemPushConfig.getPort(getOem());
        }
    }


    public static class CustomPushTarget extends PushTarget {
        private String customServer = "";

        public CustomPushTarget(OemId oemId) {
            super(oemId);
        }


        @Override
        public String getServer() {
            // An empty custom server, which is the initial value, falls back to the OEM's host.
            // After setCustomServer with any non-empty string, getServer returns that string
            // instead.
            return this.customServer.isEmpty() ? super.getServer() : this.customServer;
        }


        public void setCustomServer(String server) {
            this.customServer = server;
        }
    }
}
