// Stand-in for ironSource's offerwall listener, under the name the home screen imports.
package unnamed;

public interface tb {
    void a(boolean available);

    void d();

    boolean a(int credits, int totalCredits, boolean totalCreditsFlag);

    void e();

    void a(rp error);

    void b(rp error);
}
