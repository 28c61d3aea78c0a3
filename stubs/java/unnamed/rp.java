// Stand-in for ironSource's offerwall error, under the name the home screen imports.
package unnamed;

public class rp {
}
