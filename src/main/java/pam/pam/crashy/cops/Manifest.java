package pam.pam.crashy.cops;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * The permission name begins with this app's package name.
         */
        public static final String C2D_MESSAGE="pam.pam.crashy.cops.permission.C2D_MESSAGE";
    }
}
