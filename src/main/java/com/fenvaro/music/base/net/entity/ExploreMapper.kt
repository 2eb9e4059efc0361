/*
 * Converts explore-feed models from the data library into this module's display types, and single
 * items into Music for playback. ExploreList3.toExploreContent sends each song list through
 * toDetail and each playlist list through toCategory, keyed by playlist type. toSections then
 * turns that ExploreData into ordered, titled ChartSections, skipping empty groups and folding the
 * three ranking lists into one section. toMusic is a separate step that copies one Detail onto a
 * Music through setters.
 */
package com.fenvaro.music.base.net.entity

import android.content.Context
import com.fenvaro.lib_aimusic_data.model.AISong
import com.fenvaro.lib_aimusic_data.model.ExploreList3
import com.fenvaro.lib_aimusic_data.model.ExplorePlaylist
import com.fenvaro.music.base.data.entity.Music
import ids.IdGenerator
import kotlin.random.Random

/**
 * The id is a fresh Random.nextInt() on each call, so mapping the same playlist twice gives
 * different ids. items keeps its empty default, so categories built here carry no songs.
 */
fun ExplorePlaylist.toCategory(): Category {
    return Category(
        id = Random.nextInt(),
        title = this.type, // Mapping type to title
        cover = this.cover,
        authorId = this.author_id ?: "",
        authorName = this.author_name ?: "",
        authorPicture = this.author_picture ?: "",
        description = this.description ?: ""
    )
}

/**
 * Missing text falls back to an empty string, but the five style fields fall back to "Auto". The
 * server id goes to serverDataId, while itemId is the negated IdGenerator.nextId() as a string, so
 * 42 becomes "-42".
 */
fun AISong.toDetail(): MusicItem.Detail {
    return MusicItem.Detail(
        itemId = IdGenerator.nextId().unaryMinus().toString(),
        title = title,
        coverArt = cover_art ?: "",
        url = url,
        lyrics = lyrics ?: "",
        lyricsParts = lyrics_parts ?: "",
        descriptions = descriptions,
        gender = gender ?: "Auto",
        timbre = timbre ?: "Auto",
        genre = genre ?: "Auto",
        emotion = emotion ?: "Auto",
        instrument = instrument ?: "Auto",
        bpm = bpm,
        favNum = fav_num,
        listenNum = listen_num,
        authorName = author_name ?: "",
        authorPicture = author_picture ?: "",
        genTypeName = "mixed",
        model = model,
        serverDataId = id
    )
}

/**
 * Playlist lists become maps keyed by type through associate, which keeps first-seen order. When
 * two playlists share a type the later replaces the earlier, so two "Pop" playlists leave one
 * entry holding the second. bgmSongs feeds pureVibesSongs.
 */
fun ExploreList3.toExploreContent(): MusicItem.ExploreData {
    return MusicItem.ExploreData(
        trending = trending.map { it.toDetail() },
        hotSongs = hotSongs.map { it.toDetail() },
        popularSongs = popularSongs.map { it.toDetail() },
        newSongs = newSongs.map { it.toDetail() },
        genres = genres.associate { it.type to it.toCategory() },
        featured = featured.associate { it.type to it.toCategory() },
        emotion = emotions.associate { it.type to it.toCategory() },
        scenes = scenes.associate { it.type to it.toCategory() },
        pureVibesSongs = bgmSongs.map { it.toDetail() }
    )
}

/**
 * itemId must parse as a Long or toLong() throws, while an authorId that is not numeric, such as
 * "abc", becomes 0. this@toMusic names the Detail as the source, since inside apply an unqualified
 * name could resolve to the Music.
 */
fun MusicItem.Detail.toMusic(): Music {
    return Music(
        itemId.toLong(),
        authorId.toLongOrNull() ?: 0L,
        0L,
        title,
        authorName,
        "",
        url,
        duration.toLong(),
        0
    ).apply {
        this.setCoverPath(coverArt)
        this.setLyrics(this@toMusic.lyrics)
        this.setLyricsPart(lyricsParts)
        this.setGenre(this@toMusic.genre)
        this.setTimbre(this@toMusic.timbre)
        this.setGender(this@toMusic.gender)
        this.setEmotion(this@toMusic.emotion)
        this.setInstrument(this@toMusic.instrument)

        // A missing bpm is stored as 0, and a missing description as an empty string.
        this.setBpm(this@toMusic.bpm ?: 0)
        this.setAiGenType(genTypeName)
        this.setModel(this@toMusic.model)
        this.setDescriptions(this@toMusic.descriptions ?: "")
        this.setMusicId(serverDataId)
    }
}

/**
 * Sections come in a fixed order: new releases, featured, genres, emotion, scenes, instrumental,
 * then rankings, each titled from a string resource. Empty groups add nothing, so an all-empty
 * ExploreData yields an empty list.
 */
fun MusicItem.ExploreData.toSections(context: android.content.Context): List<ChartSection> {
    val sections = mutableListOf<ChartSection>()

    if (newSongs.isNotEmpty()) {
        sections.add(
            ChartSection(
                type = SectionType.NEW,
                title = context.getString(com.fenvaro.ktx.library.R.string.new_releases),
                items = newSongs
            )
        )
    }

    // Each featured Category becomes one Detail for the playlist, with its songs in subItems;
    // unlike genres, emotion and scenes, it also keeps the author fields and description.
    if (featured.isNotEmpty()) {
        val categoryItems =
            featured.values.map { category ->
                MusicItem.Detail(
                    itemId = category.id.toString(),
                    title = category.title,
                    coverArt = category.cover,
                    subItems = category.items,
                    authorId = category.authorId,
                    authorName = category.authorName,
                    authorPicture = category.authorPicture,
                    descriptions = category.description
                )
            }
        sections.add(
            ChartSection(
                type = SectionType.FEATURED,
                title = context.getString(com.fenvaro.ktx.library.R.string.featured_playlist),
                items = categoryItems
            )
        )
    }

    if (genres.isNotEmpty()) {
        val categoryItems =
            genres.values.map { category ->
                MusicItem.Detail(
                    itemId = category.id.toString(),
                    title = category.title,
                    coverArt = category.cover,
                    subItems = category.items
                )
            }
        sections.add(
            ChartSection(
                type = SectionType.GENRES,
                title = context.getString(com.fenvaro.ktx.library.R.string.net_genres),
                items = categoryItems
            )
        )
    }

    if (emotion.isNotEmpty()) {
        val categoryItems =
            emotion.values.map { category ->
                MusicItem.Detail(
                    itemId = category.id.toString(),
                    title = category.title,
                    coverArt = category.cover,
                    subItems = category.items
                )
            }
        sections.add(
            ChartSection(
                type = SectionType.EMOTION,
                title = context.getString(com.fenvaro.ktx.library.R.string.emotion),
                items = categoryItems
            )
        )
    }

    // Scenes are shown under SectionType.MOOD.
    if (scenes.isNotEmpty()) {
        val categoryItems =
            scenes.values.map { category ->
                MusicItem.Detail(
                    itemId = category.id.toString(),
                    title = category.title,
                    coverArt = category.cover,
                    subItems = category.items
                )
            }
        sections.add(
            ChartSection(
                type = SectionType.MOOD,
                title = context.getString(com.fenvaro.ktx.library.R.string.scenes),
                items = categoryItems
            )
        )
    }

    if (pureVibesSongs.isNotEmpty()) {
        sections.add(
            ChartSection(
                type = SectionType.PURE_VIBES,
                title = context.getString(com.fenvaro.ktx.library.R.string.instrumental),
                items = pureVibesSongs
            )
        )
    }

    // Trending, popular and hot become entries of one RANKINGS section, in that order, each tagged
    // with its subType. Empty trending, five popular and three hot songs give two entries, POPULAR
    // then HOT.
    val rankingsItems = mutableListOf<MusicItem.Detail>()
    if (trending.isNotEmpty()) {
        rankingsItems.add(
            MusicItem.Detail(
                title = context.getString(com.fenvaro.ktx.library.R.string.net_trending),
                subItems = trending,
                subType = SectionType.TRENDING
            )
        )
    }
    if (popularSongs.isNotEmpty()) {
        rankingsItems.add(
            MusicItem.Detail(
                title = context.getString(com.fenvaro.ktx.library.R.string.popular),
                subItems = popularSongs,
                subType = SectionType.POPULAR
            )
        )
    }
    if (hotSongs.isNotEmpty()) {
        rankingsItems.add(
            MusicItem.Detail(
                title = context.getString(com.fenvaro.ktx.library.R.string.hot_songs),
                subItems = hotSongs,
                subType = SectionType.HOT
            )
        )
    }
    // Added last, and only if at least one ranking list had songs.
    if (rankingsItems.isNotEmpty()) {
        sections.add(
            ChartSection(
                type = SectionType.RANKINGS,
                title = context.getString(com.fenvaro.ktx.library.R.string.rankings),
                items = rankingsItems
            )
        )
    }

    return sections
}
