package ru.tallaria.heroes;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    
    public static final class permission {
        /**
         * Generated from the manifest's permission declaration; change the manifest, not this
         * value.
         */
        public static final String C2D_MESSAGE = "ru.tallaria.heroes.permission.C2D_MESSAGE";
    }
}
