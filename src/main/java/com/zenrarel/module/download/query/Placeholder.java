/*
 * Declares an empty class with no fields or methods.
 */
package com.zenrarel.module.download.query;

public class Placeholder {
}
