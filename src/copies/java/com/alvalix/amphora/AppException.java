/*
 * A checked exception type that adds nothing to Exception.
 */
package com.alvalix.amphora;

class AppException extends Exception {

}
