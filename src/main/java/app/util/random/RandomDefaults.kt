/*
 * Declares RandomDefaults, an empty class with no body or members.
 */
package app.util.random

class RandomDefaults
