/*
 * Immutable set of five frequency limits: a total max and cooldown, plus a sub max, cooldown and
 * frequency. It is built directly or through the nested Builder. Equality and hashing cover all
 * five ints, so two configs with the same numbers are interchangeable as map keys.
 */
package ads.core;

public final class FrequencyConfig {
    public final int totalMax;
    public final int totalCD;
    public final int subMax;
    public final int subCD;
    public final int subFre;

    public final int getSubCD() {
        return this.subCD;
    }

    public final int getSubFre() {
        return this.subFre;
    }

    public final int getSubMax() {
        return this.subMax;
    }

    public final int getTotalCD() {
        return this.totalCD;
    }

    public final int getTotalMax() {
        return this.totalMax;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FrequencyConfig)) {
            return false;
        }
        FrequencyConfig otherConfig = (FrequencyConfig) other;
        return this.totalMax == otherConfig.totalMax && this.totalCD == otherConfig.totalCD && this.subMax == otherConfig.subMax && this.subCD == otherConfig.subCD && this.subFre == otherConfig.subFre;
    }

    public int hashCode() {
        // Folds the fields with multiplier 31 in declaration order. With the Builder defaults 5,
        // 60, 5, 60, 999 this is ((((5*31+60)*31+5)*31+60)*31+999) = 6412729.
        return (((((((this.totalMax * 31) + this.totalCD) * 31) + this.subMax) * 31) + this.subCD) * 31) + this.subFre;
    }

    public String toString() {
        return "DefaultValue(totalMax=" + this.totalMax + ", totalCD=" + this.totalCD + ", subMax=" + this.subMax + ", subCD=" + this.subCD + ", subFre=" + this.subFre + ")";
    }

    public FrequencyConfig(int totalMax, int totalCD, int subMax, int subCD, int subFre) {
        this.totalMax = totalMax;
        this.totalCD = totalCD;
        this.subMax = subMax;
        this.subCD = subCD;
        this.subFre = subFre;
    }

    public static final class Builder {
        public int subCD;
        public int subFre;
        public int subMax;
        public int totalCD;
        public int totalMax;

        /**
         * These defaults apply to any field the caller does not overwrite before build. The fields
         * are plain public ints, so neither this Builder nor the constructor checks ranges.
         */
        public Builder() {
            this.totalMax = 5;
            this.totalCD = 60;
            this.subMax = 5;
            this.subCD = 60;
            this.subFre = 999;
        }

        public final FrequencyConfig build() {
            return new FrequencyConfig(this.totalMax, this.totalCD, this.subMax, this.subCD, this.subFre);
        }
    }
}
