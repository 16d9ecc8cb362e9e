// Stand-in for the outside Funshion SDK's episode entity: only its definitions are used.
package com.funshion.video.entity;

public class FSMediaEpisodeEntity {

    public static class Definition {
        private final String code;
        private final String name;

        public Definition(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
