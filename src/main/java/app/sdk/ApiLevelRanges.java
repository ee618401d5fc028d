/*
 * Holds fixed SchemaMigration constants. Each is built from a consecutive pair of numbers plus a
 * third argument that rises by one per step, from 3 for 13→14 up to 18 for 29→30. No pair starts
 * at 15, so the third argument goes straight from 4 at 14→15 to 5 at 16→17.
 */
package app.sdk;

import database.migrations.SchemaMigration;

public abstract class ApiLevelRanges {
    /**
     * Declared first, so static initialization builds this constant before the others. Its third
     * value of 12 still fits the sequence between 22→23 (11) and 24→25 (13).
     */
    public static final SchemaMigration apiRange23To24 = new SchemaMigration(23, 24, 12);
    public static final SchemaMigration apiRange13To14 = new SchemaMigration(13, 14, 3);
    public static final SchemaMigration apiRange14To15 = new SchemaMigration(14, 15, 4);
    public static final SchemaMigration apiRange16To17 = new SchemaMigration(16, 17, 5);
    public static final SchemaMigration apiRange17To18 = new SchemaMigration(17, 18, 6);
    public static final SchemaMigration apiRange18To19 = new SchemaMigration(18, 19, 7);
    public static final SchemaMigration apiRange19To20 = new SchemaMigration(19, 20, 8);
    public static final SchemaMigration apiRange20To21 = new SchemaMigration(20, 21, 9);
    public static final SchemaMigration apiRange21To22 = new SchemaMigration(21, 22, 10);
    public static final SchemaMigration apiRange22To23 = new SchemaMigration(22, 23, 11);
    public static final SchemaMigration apiRange24To25 = new SchemaMigration(24, 25, 13);
    public static final SchemaMigration apiRange25To26 = new SchemaMigration(25, 26, 14);
    public static final SchemaMigration apiRange26To27 = new SchemaMigration(26, 27, 15);
    public static final SchemaMigration apiRange27To28 = new SchemaMigration(27, 28, 16);
    public static final SchemaMigration apiRange28To29 = new SchemaMigration(28, 29, 17);
    public static final SchemaMigration apiRange29To30 = new SchemaMigration(29, 30, 18);
}
