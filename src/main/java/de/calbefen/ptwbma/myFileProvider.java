/*
 * FileProvider subclass that adds nothing and inherits all behaviour from AndroidX.
 */
package de.calbefen.ptwbma;

import androidx.core.content.FileProvider;

public class myFileProvider extends FileProvider {
}
