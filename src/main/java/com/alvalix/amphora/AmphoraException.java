/*
 * Checked exception type for this package, carrying no extra state.
 */
package com.alvalix.amphora;

class AmphoraException extends Exception {
}
