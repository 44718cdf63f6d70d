/*
 * Six sample-size modes as plain enum constants with no fields or behaviour.
 */
package unnamed;

public enum SampleSizeMode {
    NONE,
    NONE_SAFE,
    IN_SAMPLE_POWER_OF_2,
    IN_SAMPLE_INT,
    EXACTLY,
    EXACTLY_STRETCHED
}
