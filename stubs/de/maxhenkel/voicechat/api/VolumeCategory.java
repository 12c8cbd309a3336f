// Stand-in for Simple Voice Chat's VolumeCategory: a volume slider that plugins register, with the
// builder that VoicechatServerApi.volumeCategoryBuilder hands out. The stand-in keeps only the id.
package de.maxhenkel.voicechat.api;

public final class VolumeCategory {
    private final String id;

    private VolumeCategory(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public static final class Builder {
        private String id;
        private String name;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Drops the description; Simple Voice Chat's builder keeps it.
         */
        public Builder setDescription(String description) {
            return this;
        }

        public VolumeCategory build() {
            if (id == null || name == null) {
                throw new IllegalStateException("A volume category needs an id and a name");
            }
            return new VolumeCategory(id);
        }
    }
}
