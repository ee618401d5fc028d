package app.livetv

/** The fragment component's view for ChannelsFragment, which injects nothing; served by the hand-wired fragment component. */
interface ChannelsFragment_GeneratedInjector
