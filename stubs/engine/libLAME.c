/*
 * Stand-in for libLAME, a library of the maker's native SIP engine. It is empty: the Java side
 * only loads it before libjniwrapper. No SIP traffic, no audio.
 */
