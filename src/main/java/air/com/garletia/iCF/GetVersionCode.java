/*
 * Prints the fixed string 1.0.7 to standard output.
 */
package air.com.garletia.iCF;

public class GetVersionCode {
	public static void main(String[] args) {
		System.out.println("1.0.7");
	}
}
