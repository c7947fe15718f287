/*
 * Declares one method through which callers obtain a CaltavexPackage.
 */
package caltavex.packing;

public interface ICaltavexPackageProvider {
	CaltavexPackage GetPackage();
}
