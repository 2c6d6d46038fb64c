// Stand-in for the Presage ad SDK's (obfuscated) ad listener, not served here: a() = no ad found,
// b() = ad found, c() = ad closed.
package io.presage.f;

public interface a_2 {
    void a();

    void b();

    void c();
}
