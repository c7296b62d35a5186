package com.starry.base.entity;

import api.live.Special;

/** Entries of the special (event) page. */
public class SpecialEntity {
    /** A match card. */
    public static class SubjectMatch {
        public Special.SubjectMatchRel match;

        public SubjectMatch(Special.SubjectMatchRel match) {
            this.match = match;
        }
    }
}
